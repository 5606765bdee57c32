/*
 * Shows short or long toast messages from either a string or a string resource id, keeping one
 * shared static Toast so that each new message replaces the one on screen. Each method cancels the
 * stored toast, builds a fresh one with the given context and stores it before showing it. All
 * four methods are synchronized on the class, so calls from different threads take turns updating
 * the shared field.
 */
package com.dalritix.lichengbao.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具类
 */
public class ToastUtils
{
    
    /**
     * Toast对象
     */
    private static Toast toast = null;
    
    /**
     * 显示short的toast
     * 
     * @param context
     *            上下文
     * @param content
     *            消息内容
     */
    public synchronized static void showToast_Short(Context context,
            String content)
    {
        // A null context makes the call do nothing, leaving any toast already shown untouched.
        if (context != null)
        {
            if (toast == null)
            {
                // The first toast ever shown only needs creating; there is nothing to cancel yet.
                toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
            }
            else
            {
                // Cancelling first hides the previous message at once, so quick repeated calls
                // replace it instead of queuing behind it.
                toast.cancel();
                toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
                toast.setText(content);
                toast.setDuration(Toast.LENGTH_SHORT);
            }
            toast.show();
        }
    }
    
    /**
     * 显示short的toast
     * 
     * @param context
     *            上下文
     * @param strId
     *            消息资源
     */
    public synchronized static void showToast_Short(Context context, int strId)
    {
        if (context != null)
        {
            if (toast == null)
            {
                // Here makeText looks the text up from the resource id.
                toast = Toast.makeText(context, strId, Toast.LENGTH_SHORT);
            }
            else
            {
                toast.cancel();
                toast = Toast.makeText(context, strId, Toast.LENGTH_SHORT);
                toast.setText(strId);
                toast.setDuration(Toast.LENGTH_SHORT);
            }
            toast.show();
        }
    }
    
    /**
     * 显示long的toast
     * 
     * @param context
     *            上下文
     * @param content
     *            消息内容
     */
    public synchronized static void showToast_Long(Context context,
            String content)
    {
        if (context != null)
        {
            if (toast == null)
            {
                toast = Toast.makeText(context, content, Toast.LENGTH_LONG);
            }
            else
            {
                // Same replace step as the short version; only the duration differs.
                toast.cancel();
                toast = Toast.makeText(context, content, Toast.LENGTH_LONG);
                toast.setText(content);
                toast.setDuration(Toast.LENGTH_LONG);
            }
            toast.show();
        }
    }
    
    /**
     * 显示long的toast
     * 
     * @param context
     *            上下文
     * @param strId
     *            消息资源
     */
    public synchronized static void showToast_Long(Context context, int strId)
    {
        if (context != null)
        {
            if (toast == null)
            {
                toast = Toast.makeText(context, strId, Toast.LENGTH_LONG);
            }
            else
            {
                toast.cancel();
                toast = Toast.makeText(context, strId, Toast.LENGTH_LONG);
                toast.setText(strId);
                toast.setDuration(Toast.LENGTH_LONG);
            }
            // The toast is shown in either branch, so afterwards the field holds the most recently
            // shown toast.
            toast.show();
        }
    }
    
}
