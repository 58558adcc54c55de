/*
 * Describes extra packet XML: its element name, namespace and serialized form.
 */
package com.android.jivesoftware.smack.packet;

/**
 * 定义对编排的数据包的其他xml元素
 */
public interface PacketExtension {

	public String getElementName();

	public String getNamespace();

	public String toXML();

}
