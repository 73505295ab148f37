/* Stand-in for the Xposed framework (not served): a replacement that forwards to another Resources' entry. */
package android.content.res;

public final class XResForwarder {
	private final Resources res;
	private final int id;

	public XResForwarder(Resources res, int id) {
		this.res = res;
		this.id = id;
	}

	public Resources getResources() {
		return res;
	}

	public int getId() {
		return id;
	}
}
