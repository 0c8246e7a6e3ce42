package unnamed;

/**
 * One VIP level offered by billing: {1 name, 2 description}.
 */
public final class VipStatus {
   public String name = "";
   public String description = "";
}
