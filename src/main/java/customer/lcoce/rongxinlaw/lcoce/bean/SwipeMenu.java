package customer.lcoce.rongxinlaw.lcoce.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons that a row of view/SwipeMenuListView shows when swiped to the left, in order from
 * left to right. The index of the tapped item is passed to its OnMenuItemClickListener.
 */
public class SwipeMenu {

    public List<Item> items = new ArrayList<>();

    public static class Item {
        public String title;
        public int background;
        /** Width in pixels. */
        public int width;

        public Item(String title, int background, int width) {
            this.title = title;
            this.background = background;
            this.width = width;
        }
    }
}
