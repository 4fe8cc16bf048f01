package com.callevex.ads;

import java.util.Iterator;
import java.util.List;

/**
 * Static holder for a shared list and its iterator.
 */
public class ListHolder {
    /**
     * Raw, static and shared. Callers cast elements and keep the iterator in step with the list.
     */
    public static Iterator iterator;
    public static List list;
}
