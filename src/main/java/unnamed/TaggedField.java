package unnamed;

/** A field that carries caller data. */
public class TaggedField extends Field {
    public Object tag;
}
