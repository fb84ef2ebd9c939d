/*
 * SectionItem subtype with no members of its own, told apart only by its type.
 */
package uz.yummy.android.core.domain;

public class AddPlace extends SectionItem {

}
