// Stand-in for the engine's file handle: a packaged asset, read through the host's AssetManager.
package com.badlogic.gdx.c;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class a{
	private final AssetManager assets;
	private final String name;

	public a(AssetManager assets, String name){
		this.assets = assets;
		this.name = name;
	}

	/** The whole file; a missing asset fails here, as it does on a device. */
	public final byte[] bytes(){
		try(InputStream in = assets.open(name)){
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toByteArray();
		} catch(IOException e){
			throw new com.badlogic.gdx.utils.d("Couldn't load file: " + name);
		}
	}

	/** The file as text. */
	public final String h(){
		return new String(bytes(), StandardCharsets.UTF_8);
	}
}
