/*
 * Holds one recommendation reply: a group id and three lists of theme items.
 */
package com.bralerix.plugin.kika.model.app;

import java.util.List;

public class ResourceList {
	public String groupid;
	public List<Item> resourceList;
	public List<Item> banner_resource_list;
	public List<Item> guess_resource_list;
}
