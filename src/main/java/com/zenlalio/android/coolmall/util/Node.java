/*
 * Doubly linked list node holding one search string and links to its previous and next nodes.
 */
package com.zenlalio.android.coolmall.util;

class Node {

	public String searchItem;
	public Node next;
	public Node prev;
	
	public Node(String searchItem, Node prev, Node next) {
		this.searchItem = searchItem;
		this.prev = prev;
		this.next = next;
	}

}
