#!/bin/bash
# Runs in generate-sources: unpacks the AARs and the pull-to-refresh apklib, makes R with aapt
# and tells Robolectric where the manifest and the compiled resources are.
set -e
cd "$(dirname "$0")/.."
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

unpack() {
	rm -rf "$2"; mkdir -p "$2"; (cd "$2" && jar xf "$1")
}
RES=()
for aar in "$T"/aar/*.aar; do
	name=$(basename "$aar" .aar)
	unpack "$aar" "$T/aar/$name"
	if [ -f "$T/aar/$name/classes.jar" ]; then
		(mkdir -p "$T/classes" && cd "$T/classes" && jar xf "$T/aar/$name/classes.jar")
	fi
	if [ -d "$T/aar/$name/res" ] && [ -n "$(ls -A "$T/aar/$name/res")" ]; then
		RES+=(-S "$T/aar/$name/res")
	fi
done
unpack "$T/aar/com.github.chrisbanes.pulltorefresh.library.apklib" "$T/aar/com.github.chrisbanes.pulltorefresh.library"
RES+=(-S "$T/aar/com.github.chrisbanes.pulltorefresh.library/res")
for aar in "$T"/test-aar/*.aar; do
	unpack "$aar" "$T/test-aar/$(basename "$aar" .aar)"
done

rm -rf "$T/r-gen" "$T/generated-sources/r"
mkdir -p "$T/r-gen" "$T/generated-sources/r"
aapt package -f -m -J "$T/r-gen" -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
	--auto-add-overlay \
	--extra-packages android.support.compat:android.support.v7.recyclerview:com.handmark.pulltorefresh.library \
	-I "$FRAMEWORK" -F "$T/resources.ap_"
# The first commit's own so.shanku.zhongzi.Manifest stays the only one.
(cd "$T/r-gen" && find . -name R.java -exec cp --parents {} "$T/generated-sources/r" \;)

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
PROPS
