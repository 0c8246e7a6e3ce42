package unnamed;

/** The edited value of one form parameter (kept per field in the form's map). */
public final class ParamState {
	public String name;
	public Object value;
	public int type;
	public FilterParam param;

	public ParamState(FilterParam param) {
		this.param = param;
		name = param.name;
		type = param.type;
		value = param.value == null ? null : param.value.getValue();
	}
}
