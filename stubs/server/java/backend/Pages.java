/*
 * Stand-in backend (see StubServer): the shop's H5 pages, under h5/ (the app's H5 base setting,
 * CONFIG_INFO config_url_h5, points there). A page's eshopaction:// links are the app's own jumps.
 */
package backend;

class Pages {
    static void register(StubServer server) {
        server.route("GET", "h5/about", call -> new StubServer.Html("<html><head><title>关于我们</title></head><body>"
                + "<h1>关于我们</h1><p>产地直供的线上商城。</p>"
                + "<a href=\"eshopaction://goodsDetail?id=g1\">烟台红富士苹果</a></body></html>"));
    }
}
