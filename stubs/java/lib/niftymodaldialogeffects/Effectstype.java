/* Stand-in for the repackaged Nifty modal dialog's effect enum (lib.niftymodaldialogeffects):
 * only the effect the app names. The stand-in dialog plays no animation. */
package lib.niftymodaldialogeffects;

public enum Effectstype {
	RotateBottom
}
