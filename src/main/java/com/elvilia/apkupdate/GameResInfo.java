/*
 * Plain holder of one game resource's name, version and download url, with public mutable fields.
 */
package com.elvilia.apkupdate;

// 远程配置 resList 中的一个游戏资源
public class GameResInfo {
    public String name;
    public int version;
    public String url;

    public GameResInfo(String name, int version, String url) {
        this.name = name;
        this.version = version;
        this.url = url;
    }
}
