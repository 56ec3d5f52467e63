/*
 * Describes the speech plugin: the dex archive speech.apk (type 1) and the native libmsc.so (type
 * 2), stored in "speech" subfolders, with its zip downloaded from a path under G.SERVER. The
 * public static sources list is shared by all instances, so changing it changes what check and
 * updateSources require.
 */
package com.vallalor.plugin.speech;

import android.content.Context;

import com.vallalor.plugin.CtsiPlugin;
import com.vallalor.plugin.CtsiPluginSource;

import com.vallalor.android.mts.client.global.G;

import java.util.ArrayList;

public class CtsiSpeechPlugin extends CtsiPlugin {

	private static final CtsiPluginSource dex = new CtsiPluginSource(1, "speech.apk");
	private static final CtsiPluginSource lib = new CtsiPluginSource(2, "libmsc.so");
	private static final String config_name = "speech.xml";
	public static final ArrayList<CtsiPluginSource> sources = new ArrayList<CtsiPluginSource>();
	static {
		sources.add(dex);
		sources.add(lib);
	}
	
	public CtsiSpeechPlugin(Context ctx) {
		super(ctx, sources);
	}
	
	@Override
	public String url() {
		return G.SERVER + "/resource/plugins/speech_plugin.zip";
	}

	@Override
	protected String name_plugin() {
		return "speech";
	}

	public CtsiPluginSource getDex(){
		return dex;
	}
}
