// Part of a small working replacement of the app's API server for running here: registers the catalogue acts
// (themes, mall, suppliers, search, collections, designer and works, DIY and 3D houses, offline cache).
package stubserver;

public final class CatalogActs {
    private CatalogActs() {
    }

    public static void register(ApiServer s) {
        ThemeActs themes = ThemeActs.register(s);
        MallActs.register(s);
        CollectActs.register(s, themes);
        WorkActs.register(s);
        HouseActs.register(s);
    }
}
