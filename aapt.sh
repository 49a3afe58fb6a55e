# Puts the AARs' classes on the class path, makes R and the resource table with aapt.
set -e
mkdir -p target/aar target/r target/test-classes/com/android/tools
res=() packages=progress.menu.item
for aar in target/dependency/*.aar; do
    dir=target/aar/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d target/classes
    done
    [ -d "$dir/res" ] && res+=(-S "$dir/res") && { sed -i 's/<id name=/<item type="id" name=/' "$dir"/res/values/*.xml || true; }
    [ -s "$dir/R.txt" ] && packages+=:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J target/r --extra-packages "$packages" -F target/app.ap_
# R's ids are inlined in classes: without its status Maven compiles them all again.
javac -nowarn -d target/classes $(find target/r -name R.java) && rm -rf target/maven-status
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" "$PWD/target/app.ap_" \
    > target/test-classes/com/android/tools/test_config.properties
