package y.i.c.e;

import y.view.realizers.GroupProxyRealizer;

/**
 * Writes and reads group proxy realizers (element GroupProxyNode), as proxy realizers.
 */
public class nb extends ob {
	public String b() {
		return "GroupProxyNode";
	}

	/**
	 * Exact class match only, so subclasses of GroupProxyRealizer are not taken here.
	 */
	public Class c() {
		return GroupProxyRealizer.class;
	}
}
