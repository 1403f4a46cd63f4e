#!/usr/bin/env python3
"""Writes the resource packs (normal/*.av and hd/*.av, hd at twice the size) of blank PNG
placeholders, from packs.txt ("pack image width height" lines) and the image lines of data.txt
("image|id|pack|name|width|height"). Pack format, read by ResourceLoader: an int count, then per
image its name (writeUTF), an int length and the PNG bytes (all big-endian).
Run: python3 src/main/resources/packs.py"""
import os, struct, zlib

here = os.path.dirname(os.path.abspath(__file__))

def png(w, h):
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)
    rows = b''.join(b'\0' + b'\0' * (4 * w) for _ in range(h))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(rows)) + chunk(b'IEND', b''))

packs = {}
for line in open(os.path.join(here, 'packs.txt'), encoding='utf-8'):
    f = line.split()
    if len(f) == 4 and not f[0].startswith('#'):
        packs.setdefault(f[0].lstrip('/'), {})[f[1]] = (int(f[2]), int(f[3]))
for line in open(os.path.join(here, 'data.txt'), encoding='utf-8'):
    f = line.strip().split('|')
    if f[0] == 'image':
        packs.setdefault(f[2].lstrip('/'), {})[f[3]] = (int(f[4]), int(f[5]))

for folder, scale in (('normal', 1), ('hd', 2)):
    os.makedirs(os.path.join(here, folder), exist_ok=True)
    for pack, images in packs.items():
        out = struct.pack('>i', len(images))
        for name, (w, h) in sorted(images.items()):
            data = png(w * scale, h * scale)
            encoded = name.encode('utf-8')
            out += struct.pack('>H', len(encoded)) + encoded + struct.pack('>i', len(data)) + data
        with open(os.path.join(here, folder, pack), 'wb') as f:
            f.write(out)
