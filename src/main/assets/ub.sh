#!/system/bin/sh
# Installs the unpacked Xposed framework from /tmp/xposed into /system, run as root by InstallActivity.
cp -R /tmp/xposed/system/. /system/
chmod 755 /system/bin/app_process*
