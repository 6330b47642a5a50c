/*
 * Plain data that holds the module name of one enabled plugin, nothing more.
 */
package com.elralix.android.client.app.entity;

/**
 * A plugin enabled for the account; uiModule names its module (e.g. "tasks").
 */
public class PluginData {
	public String uiModule;
}
