// Stand-in for MultiType 2.x's Items, written for this app from its call sites; not the
// library's code. The list of mixed item objects a MultiTypeAdapter shows.
package me.drakeet.multitype;

import java.util.ArrayList;

public class Items extends ArrayList<Object> {
}
