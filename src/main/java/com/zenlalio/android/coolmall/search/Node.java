/*
 * Holds one search string plus links to the previous and next node.
 */
package com.zenlalio.android.coolmall.search;

class Node {
    public String searchItem;
    public Node prev;
    public Node next;

    public Node(String element, Node prev, Node next) {
        this.searchItem = element;
        this.prev = prev;
        this.next = next;
    }

}
