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
        server.route("GET", "h5/couponExplain", call -> new StubServer.Html("<html><head><title>优惠券说明</title></head><body>"
                + "<h1>优惠券说明</h1><p>1. 优惠券在有效期内使用，过期作废。</p><p>2. 订单金额满门槛方可使用，每单限用一张店铺券。</p>"
                + "<p>3. 优惠券不可兑换现金，订单关闭后退回。</p></body></html>"));
        server.route("GET", "h5/creditExplain", call -> new StubServer.Html("<html><head><title>积分规则</title></head><body>"
                + "<h1>积分规则</h1><p>1. 每日签到得积分，连续签到七天积分更多。</p><p>2. 完成下单、分享、评价等每日任务可得积分。</p>"
                + "<p>3. 积分可在积分商城兑换优惠券和商品。</p></body></html>"));
    }
}
