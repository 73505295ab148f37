package com.nortetia.xposed.classHook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nortetia.util2.StringUtils;

public class ConfigManager$ConfigReceiver extends BroadcastReceiver {
    final ConfigManager configManager;

    public ConfigManager$ConfigReceiver(ConfigManager configManager) {
        this.configManager = configManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String extra = intent.getStringExtra("name");
        if (StringUtils.isNotEmpty(extra)) {
            String valueStr = intent.getStringExtra("value");
            ConfigManager.keyManagers.put(extra, StringUtils.parseInt(valueStr, 0));
        }
    }
}
