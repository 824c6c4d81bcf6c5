package app.ui;

import java.util.List;

public final class PageAdapter extends c1.a_2 {

    /**
     * Both pager listeners read this list's size to find the last page index.
     */
    public List items;
}
