package unnamed;

/** Names of the preference stores (see {@link Settings}). */
final class PrefKeys {
	/** local game: "gtype", "autoroll", "automove" */
	static final String GAME_PREFS = "game";
	/** lobby list filters: "tlfversion", "keys_<game type>" */
	static final String filterStore = "filter";
	/** lobby list options: "hidetables1", "hidetables2" */
	static final String filtersStore = "lobby";
	/** lobby tabs: "tabselectedindex" */
	static final String tabsStore = "tabs";
}
