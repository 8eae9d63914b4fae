#!/usr/bin/env python3
"""Copies each unpacked AAR's res dir, rewritten into a form Debian's aapt (API 29, pre-aapt2) reads."""
import os, re, shutil, sys

src_root, dst_root = sys.argv[1], sys.argv[2]
shutil.rmtree(dst_root, ignore_errors=True)

def too_new(folder):
    return any(re.fullmatch(r'v(\d+)', q) and int(q[1:]) > 29 for q in folder.split('-')[1:])

for name in sorted(os.listdir(src_root)):
    res = os.path.join(src_root, name, 'res')
    if not os.path.isdir(res):
        continue
    dst = os.path.join(dst_root, name)
    texts = {}
    for folder in os.listdir(res):
        if too_new(folder):
            continue
        for f in os.listdir(os.path.join(res, folder)):
            path = os.path.join(res, folder, f)
            if f.endswith('.xml'):
                texts[(folder, f)] = open(path, encoding='utf-8').read()
            else:
                os.makedirs(os.path.join(dst, folder), exist_ok=True)
                shutil.copy(path, os.path.join(dst, folder, f))
    macros = {}
    for text in texts.values():
        for m in re.finditer(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', text, re.S):
            macros[m.group(1)] = m.group(2).strip()
    ids = set()
    for (folder, f), text in texts.items():
        text = re.sub(r'\s*<macro\s+name="[^"]+"\s*>.*?</macro>', '', text, flags=re.S)
        text = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
        text = re.sub(r'<id\s+name=', '<item type="id" name=', text)
        text = re.sub(r'<attr\s+name="android:lStar"\s*/>', '<attr name="android_lStar" format="float"/>', text)
        text = re.sub(r'android:lStar=', 'lStarUnused=', text) if folder.startswith('color') else text
        text = re.sub(r'(<attr\s+name="android:[\w]+")\s+format="[^"]*"', r'\1', text)
        text = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[\w]+")', r'<attr \1', text)
        text = re.sub(r'<dimen\s+name="([^"]+)"\s*>([^<]*%)</dimen>',
                      r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
        ids.update(re.findall(r'@\+id/([\w.]+)', text))
        os.makedirs(os.path.join(dst, folder), exist_ok=True)
        open(os.path.join(dst, folder, f), 'w', encoding='utf-8').write(text)
    if ids:
        os.makedirs(os.path.join(dst, 'values'), exist_ok=True)
        with open(os.path.join(dst, 'values', 'zz_declared_ids.xml'), 'w', encoding='utf-8') as out:
            out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
            out.writelines(f'  <item type="id" name="{i}"/>\n' for i in sorted(ids))
            out.write('</resources>\n')
