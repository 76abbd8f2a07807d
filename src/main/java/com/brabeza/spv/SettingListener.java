package com.brabeza.spv;

/** Told when a watched setting takes a new value. */
public interface SettingListener {
    void settingChanged(BuildFlags context, String key, String value);
}
