/*
 * Serializable record of one particle system: its ids, file URL, source type and level.
 */
package com.calbevex.livewallpapers.bean;

import java.io.Serializable;

public class ParticleBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String objectId;
	public String fileUrl;
	/**
	 * 类型, 0表示自带的,1表示从网络中下载的
	 */
	public int type;
	public int id;
	public int particleSystemLevel;
}
