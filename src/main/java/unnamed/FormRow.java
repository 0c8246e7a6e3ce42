package unnamed;

/** One row of a form: holds one layout over the full width. */
public class FormRow extends Layout {
    public FormRow(Layout row) {
        filled = true;
        add(row);
    }
}
