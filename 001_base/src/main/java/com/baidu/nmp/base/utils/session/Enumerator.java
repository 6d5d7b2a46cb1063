package com.baidu.nmp.base.utils.session;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * enumerates a snapshot copy of a collection, so later changes to the collection do not affect it
 */
public class Enumerator<T> implements Enumeration<T> {

    private Iterator<T> iterator;

    public Enumerator(Collection<T> collection) {
        // The copy is taken here, so changes made to the collection afterwards are not seen. A
        // null collection throws NullPointerException.
        this.iterator = new ArrayList<T>(collection).iterator();
    }

    @Override
    public boolean hasMoreElements() {
        return iterator.hasNext();
    }

    @Override
    public T nextElement() {
        // Throws NoSuchElementException once the copy is used up.
        return iterator.next();
    }
}
