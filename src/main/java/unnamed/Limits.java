package unnamed;

/** A table's parameter set (TableJoinInfo.params), read through Props. */
public final class Limits {
	public FilterEntry[] entries;

	public Limits(FilterEntry[] entries) {
		this.entries = entries;
	}
}
