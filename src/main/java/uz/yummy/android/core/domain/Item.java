/*
 * Common type for list entries; isSection tells section headers apart from ordinary entries.
 */
package uz.yummy.android.core.domain;

public interface Item {

    public boolean isSection();

}
