/*
 * Stand-in backend (see StubServer): the users' cart lines, which adding to the cart fills (see
 * Browse) and the cart operations read.
 */
package backend;

import java.util.ArrayList;
import java.util.List;

public class Cart {
    /** One goods specification in a user's cart. */
    public static class Line {
        public String cartId;
        public String memId;
        public String goodsId;
        public String propertyId;
        public int buyNum;
    }

    final List<Line> lines = new ArrayList<>();
    private int nextId = 1;

    /** The user's lines, oldest first. */
    public List<Line> lines(String memId) {
        List<Line> result = new ArrayList<>();
        for (Line line : lines) if (line.memId.equals(memId)) result.add(line);
        return result;
    }

    /** The user's line of that specification, or null. */
    public Line line(String memId, String goodsId, String propertyId) {
        for (Line line : lines(memId)) {
            if (line.goodsId.equals(goodsId) && line.propertyId.equals(propertyId)) return line;
        }
        return null;
    }

    /** Adds the number to the user's line of that specification, opening the line if need be. */
    public Line add(String memId, String goodsId, String propertyId, int num) {
        Line line = line(memId, goodsId, propertyId);
        if (line == null) {
            line = new Line();
            line.cartId = "cart" + nextId++;
            line.memId = memId;
            line.goodsId = goodsId;
            line.propertyId = propertyId;
            lines.add(line);
        }
        line.buyNum += num;
        return line;
    }
}
