package com.dalritix.lichengbao.network;

/**
 * A value that supplies its own already-escaped JSON representation.
 */
public interface JsonValueInterface {
    /**
     * Returns the escaped JSON bytes of this value.
     */
    byte[] getEscapedJsonValue();
}
