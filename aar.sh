# Puts the classes of the AARs that Maven copied to target/aar on the class path (target/classes)
# and makes, with aapt, the resource apk and the R classes of the AndroidX libraries that need one.
set -e
cd target
mkdir -p classes gen
for a in aar/*.aar; do
  unzip -qo "$a" classes.jar -d x && unzip -qo x/classes.jar -d classes
done
for n in activity lifecycle-runtime lifecycle-viewmodel savedstate; do
  unzip -qo aar/$n-[0-9]*.aar 'res/*' -d $n
  sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|' $n/res/values/values.xml
  S="$S -S $n/res"
done
aapt package -f --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -F app.apk -m -J gen \
  --custom-package androidx.activity --extra-packages androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.savedstate
