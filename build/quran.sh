#!/usr/bin/env bash
# Makes the assets that aapt packs: a copy of src/main/assets whose database/adhan.sql gets the
# QuranFull rows, from the npm package quran-json 3.1.2 (fetched once into the build folder).
set -e
cd "$(dirname "$0")/.."
T=${1:-target}
json=$T/quran-json/package/dist/quran.json
if [ ! -f "$json" ]; then
  mkdir -p $T/quran-json
  (cd $T/quran-json && npm pack --silent quran-json@3.1.2 >/dev/null \
    && tar xzf quran-json-3.1.2.tgz package/dist/quran.json)
fi
rm -rf $T/assets
cp -r src/main/assets $T/assets
# One INSERT a surah; quotes doubled as SQL text wants.
node -e '
const type = {meccan: ["مكية", "Meccan"], medinan: ["مدنية", "Medinan"]};
const text = t => "\x27" + t.replace(/\x27/g, "\x27\x27") + "\x27";
for (const c of JSON.parse(require("fs").readFileSync(process.argv[1], "utf8"))) {
  const [ar, en] = type[c.type];
  console.log("INSERT INTO QuranFull (sura_id,aya_id,standard_full,sura_name,sura_type,sura_type_en,sura_name_romanization) VALUES\n"
    + c.verses.map(v => "(" + [c.id, v.id, text(v.text), text(c.name), text(ar), text(en), text(c.transliteration)].join(",") + ")").join(",\n") + ";");
}' "$json" >> $T/assets/database/adhan.sql
