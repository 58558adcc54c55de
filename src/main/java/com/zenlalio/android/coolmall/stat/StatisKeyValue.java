/*
 * Holds one name and value pair of strings, set and read through plain accessors with no checks.
 */
package com.zenlalio.android.coolmall.stat;

/**
 * 统计key-value对象
 */
public class StatisKeyValue {
  
  public void setName(String name) {
    this.name = name;
  }
  public void setValue(String value) {
    this.value = value;
  }
  public String getName() {
    return name;
  }
  public String getValue() {
    return value;
  }
  private String name;
  private String value;

}
