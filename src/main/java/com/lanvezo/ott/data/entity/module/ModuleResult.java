/*
 * Wraps a list of Module entries; getApps returns the stored list itself, with no copy or null
 * check.
 */
package com.lanvezo.ott.data.entity.module;

import java.util.List;

public class ModuleResult {
	private List<Module> Apps;
	public List<Module> getApps() {
		return Apps;
	}

}
