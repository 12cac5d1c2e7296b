#!/bin/bash
# Сборка ресурсов (mvn, фаза generate-sources): классы AAR в target/classes, ресурсы AAR и приложения
# компилирует aapt из Debian в target/resources.ap_ и R.java, настройка Robolectric в test_config.properties
set -e
cd "$(dirname "$0")"
t=target
rm -rf $t/aarres
mkdir -p $t/aarres $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/assets
res=""
for aar in $t/aar/*.aar; do
    d=$t/aarres/$(basename "$aar" .aar)
    unzip -qo "$aar" classes.jar 'res/*' -d "$d" || true
    unzip -qo "$d/classes.jar" -d $t/classes
    if [ -d "$d/res/values" ]; then
        sed -i 's/<id name=/<item type="id" name=/' "$d"/res/values/*.xml    # aapt 1 не читает <id name="x"/>
        res="$res -S $d/res"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ \
    --extra-packages androidx.core:androidx.fragment:androidx.lifecycle.viewmodel:androidx.savedstate:androidx.constraintlayout.widget
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$t/assets
android_resource_apk=$PWD/$t/resources.ap_
END
