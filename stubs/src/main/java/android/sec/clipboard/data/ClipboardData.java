// Stand-in for the vendor platform's extended clipboard (android.sec.clipboard), which no
// registry serves: one item handed to a paste callback.
package android.sec.clipboard.data;

public abstract class ClipboardData {
}
