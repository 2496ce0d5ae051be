// Stand-in for the SwipeMenuListView library (not served by the registries): fills the menu a row
// shows when swiped.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
