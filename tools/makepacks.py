#!/usr/bin/env python3
"""Writes the resource packs src/main/resources/d1 d2 d3 d4 d5 m s1 (placeholder art).

Usage: python3 tools/makepacks.py [STRINGS_DIR]
STRINGS_DIR (default tools/strings) holds 0.txt..3.txt: line k = string id k, a literal \\n is a
newline; the files are UTF-8 text, stored as ISO-8859-1.
Formats (pack, string table, sprite) are the ones GameCanvas and Sprite read; see the Sprite.java
header. Every sprite keeps the placeholder rule: module i = frame i (first fmodule of frame i).
"""
import os
import struct
import sys
import unicodedata
import zlib

HERE = os.path.dirname(os.path.abspath(__file__))
OUT = os.path.join(HERE, '..', 'src', 'main', 'resources')

# smallest number of strings per table (highest id the code reads + 1)
MIN_STRINGS = {0: 317, 1: 57, 2: 99, 3: 29}

# ---------------------------------------------------------------------------------------------
# 5x7 pixel font (row 7 = descender). Blank columns are trimmed; Sprite adds 1 px after a glyph.
FONT = {
    '!': '#/#/#/#/#/./#', '"': '#.#/#.#', '#': '.#.#./.#.#./#####/.#.#./#####/.#.#./.#.#.',
    '$': '..#../.####/#.#../.###./..#.#/####./..#..', '%': '##.../##..#/...#./..#../.#.../#..##/...##',
    '&': '.##../#..#./#.#../.#.../#.#.#/#..#./.##.#', "'": '#/#', '(': '.#/#./#./#./#./#./.#',
    ')': '#./.#/.#/.#/.#/.#/#.', '*': '...../..#../#.#.#/.###./#.#.#/..#..', '+': '.../.../.#./###/.#.',
    ',': './././././#/#/#', '-': '.../.../.../###', '.': '././././././#', '/': '...#/...#/..#./.#../#.../#...',
    '0': '.###./#...#/#..##/#.#.#/##..#/#...#/.###.', '1': '.#./##./.#./.#./.#./.#./###',
    '2': '.###./#...#/....#/...#./..#../.#.../#####', '3': '#####/...#./..#../...#./....#/#...#/.###.',
    '4': '...#./..##./.#.#./#..#./#####/...#./...#.', '5': '#####/#..../####./....#/....#/#...#/.###.',
    '6': '..##./.#.../#..../####./#...#/#...#/.###.', '7': '#####/....#/...#./..#../.#.../.#.../.#...',
    '8': '.###./#...#/#...#/.###./#...#/#...#/.###.', '9': '.###./#...#/#...#/.####/....#/...#./.##..',
    ':': './#/./././#', ';': './#/./././#/#/#', '<': '...#/..#./.#../#.../.#../..#./...#', '=': '..../..../####/..../####',
    '>': '#.../.#../..#./...#/..#./.#../#...', '?': '.###./#...#/....#/...#./..#../...../..#..',
    '@': '.###./#...#/....#/.##.#/#.#.#/#.#.#/.###.',
    'A': '.###./#...#/#...#/#####/#...#/#...#/#...#', 'B': '####./#...#/#...#/####./#...#/#...#/####.',
    'C': '.###./#...#/#..../#..../#..../#...#/.###.', 'D': '###../#..#./#...#/#...#/#...#/#..#./###..',
    'E': '#####/#..../#..../####./#..../#..../#####', 'F': '#####/#..../#..../####./#..../#..../#....',
    'G': '.###./#...#/#..../#.###/#...#/#...#/.####', 'H': '#...#/#...#/#...#/#####/#...#/#...#/#...#',
    'I': '###/.#./.#./.#./.#./.#./###', 'J': '..###/...#./...#./...#./...#./#..#./.##..',
    'K': '#...#/#..#./#.#../##.../#.#../#..#./#...#', 'L': '#..../#..../#..../#..../#..../#..../#####',
    'M': '#...#/##.##/#.#.#/#.#.#/#...#/#...#/#...#', 'N': '#...#/#...#/##..#/#.#.#/#..##/#...#/#...#',
    'O': '.###./#...#/#...#/#...#/#...#/#...#/.###.', 'P': '####./#...#/#...#/####./#..../#..../#....',
    'Q': '.###./#...#/#...#/#...#/#.#.#/#..#./.##.#', 'R': '####./#...#/#...#/####./#.#../#..#./#...#',
    'S': '.####/#..../#..../.###./....#/....#/####.', 'T': '#####/..#../..#../..#../..#../..#../..#..',
    'U': '#...#/#...#/#...#/#...#/#...#/#...#/.###.', 'V': '#...#/#...#/#...#/#...#/#...#/.#.#./..#..',
    'W': '#...#/#...#/#...#/#.#.#/#.#.#/#.#.#/.#.#.', 'X': '#...#/#...#/.#.#./..#../.#.#./#...#/#...#',
    'Y': '#...#/#...#/.#.#./..#../..#../..#../..#..', 'Z': '#####/....#/...#./..#../.#.../#..../#####',
    '[': '##/#./#./#./#./#./##', '\\': '#.../#.../.#../..#./...#/...#', ']': '##/.#/.#/.#/.#/.#/##',
    '^': '.#./#.#', '_': '..../..../..../..../..../..../####', '`': '#./.#',
    'a': '..../..../.###/...#/.###/#..#/.###', 'b': '#.../#.../###./#..#/#..#/#..#/###.',
    'c': '..../..../.###/#.../#.../#.../.###', 'd': '...#/...#/.###/#..#/#..#/#..#/.###',
    'e': '..../..../.##./#..#/####/#.../.###', 'f': '..##/.#../###./.#../.#../.#../.#..',
    'g': '..../..../.###/#..#/#..#/.###/...#/.##.', 'h': '#.../#.../###./#..#/#..#/#..#/#..#',
    'i': '#/./#/#/#/#/#', 'j': '..#/.../..#/..#/..#/..#/#.#/.#.', 'k': '#.../#.../#..#/#.#./##../#.#./#..#',
    'l': '#/#/#/#/#/#/#', 'm': '...../...../##.#./#.#.#/#.#.#/#.#.#/#.#.#', 'n': '..../..../###./#..#/#..#/#..#/#..#',
    'o': '..../..../.##./#..#/#..#/#..#/.##.', 'p': '..../..../###./#..#/#..#/###./#.../#...',
    'q': '..../..../.###/#..#/#..#/.###/...#/...#', 'r': '.../.../#.#/##./#../#../#..',
    's': '..../..../.###/#.../.##./...#/###.', 't': '.#../.#../###./.#../.#../.#../..##',
    'u': '..../..../#..#/#..#/#..#/#..#/.###', 'v': '...../...../#...#/#...#/.#.#./.#.#./..#..',
    'w': '...../...../#...#/#...#/#.#.#/#.#.#/.#.#.', 'x': '..../..../#..#/#..#/.##./#..#/#..#',
    'y': '..../..../#..#/#..#/#..#/.###/...#/.##.', 'z': '..../..../####/..#./.#../#.../####',
    '{': '..#/.#./.#./#../.#./.#./..#', '|': '#/#/#/#/#/#/#', '}': '#../.#./.#./..#/.#./.#./#..',
    '~': '...../...../.#.../#.#.#/...#.',
}
FONT_H = 8          # glyph height (7 + descender row): line height 9
SPACE_W = 2         # space glyph width (advance 3)

# text colours (0xRRGGBB); palettes 1, 4, 6, 7 are the ones the game selects
TEXT_PALETTES = [0xE0E0E0, 0xFFFF00, 0x80FF80, 0x80E0FF, 0x10207A, 0xFF4040, 0xFFFFFF, 0x3A2010]
TEXT_SHADOWS = [0x303030, 0x303030, 0x303030, 0x303030, -1, 0x303030, 0x303030, -1]
TITLE_PALETTES = [0x1A2A9A]
CARD_PALETTES = [0x000000, 0x202080]

# player body colours (palette = unitStats column 2, 0..9), head colours (rank palette, 0..7),
# outfit colours (opponent palette, 0..15)
BODY_COLOURS = [0xE03030, 0x3060E0, 0x30B040, 0xF08020, 0xC040C0, 0x20B0C0,
                0xE0D020, 0x8050E0, 0xF05090, 0x606060]
HEAD_COLOURS = [0xF0C8A0, 0xD8A070, 0xA06838, 0x603818, 0xFFE070, 0x202020, 0xE07030, 0xC0C0C0]
OUTFIT_COLOURS = [0xFF0000, 0x00A000, 0x0000FF, 0xFFFF00, 0xFF00FF, 0x00FFFF, 0xFF8000, 0x8000FF,
                  0xFF6060, 0x60FF60, 0x6060FF, 0xFFFF80, 0xFF80FF, 0x80FFFF, 0xFFC080, 0xC080FF]

# body poses: body rectangle (w, h, ox, oy) and head (ox, oy), origin at the feet
POSES = {
    'stand': (16, 32, -8, -32, -5, -42), 'breath': (16, 31, -8, -31, -5, -41),
    'crouch': (18, 24, -9, -24, -5, -34), 'low': (20, 20, -10, -20, -4, -30),
    'runA': (14, 32, -7, -33, -4, -43), 'runB': (16, 31, -9, -31, -6, -41),
    'toss': (14, 34, -7, -34, -5, -44), 'hit': (14, 36, -7, -38, -4, -48),
    'jump1': (14, 34, -7, -40, -5, -50), 'jump2': (14, 36, -7, -50, -5, -60),
    'spike': (18, 34, -9, -52, -3, -62), 'bump': (22, 22, -11, -22, -5, -32),
    'set': (14, 36, -7, -36, -5, -46), 'lean': (24, 20, -12, -20, 8, -24),
    'dive': (32, 10, -16, -10, 14, -12), 'diveL': (34, 8, -17, -8, 15, -10),
    'cheer': (14, 36, -7, -42, -5, -52), 'sad': (18, 26, -9, -26, -1, -32),
}
# body frame i (0..32) -> pose; modules stay 0..32 so every part draws the head (hairSprites)
BODY_FRAMES = ['stand', 'breath', 'crouch', 'low', 'runA', 'runB', 'runA', 'runB', 'toss', 'hit',
               'jump1', 'jump2', 'spike', 'bump', 'set', 'lean', 'dive', 'diveL', 'crouch', 'cheer',
               'jump2', 'sad', 'low'] + ['stand'] * 10
# body anims: id -> [(frame, time), ...]. Unit.update waits for: anim 11 aframe 8, anim 12
# aframes 5..15 (12, 13), anim 20 aframes 4..6, anims 15..18 aframes 3/4 (<= 12 aframes for the
# shadows), anims 19/21 aframes 2..5; anim 3 loops from aframe 3.
BODY_ANIMS = {
    0: [(0, 4), (1, 4)],
    1: [(0, 6), (1, 6)],
    2: [(2, 4), (3, 4)],
    3: [(2, 3), (3, 3), (2, 3), (3, 3), (2, 3), (3, 3)],
    4: [(4, 2), (5, 2), (6, 2), (7, 2)] * 2,
    5: [(4, 2), (5, 2), (6, 2), (7, 2)] * 2,
    6: [(4, 2), (5, 2), (6, 2), (7, 2)] * 2,
    7: [(4, 2), (5, 2), (6, 2), (7, 2)] * 2,
    8: [(2, 4), (3, 4)],
    9: [(3, 2), (2, 2)] * 3,
    10: [(3, 2), (2, 2)] * 3,
    11: [(0, 2), (0, 2), (0, 2), (8, 2), (8, 2), (8, 2), (8, 2), (8, 2), (9, 1), (9, 1), (0, 1), (0, 1)],
    12: [(0, 2), (0, 2), (8, 2), (8, 2), (8, 2), (4, 1), (5, 1), (6, 1), (7, 1), (4, 1), (5, 1),
         (10, 1), (11, 1), (12, 1), (12, 1), (18, 1), (18, 2), (0, 2)],
    13: [(2, 1), (13, 1), (13, 1), (13, 1), (13, 1), (13, 2), (2, 2), (2, 2)],
    14: [(2, 1), (14, 1), (14, 1), (14, 1), (14, 1), (14, 2), (2, 2), (2, 2)],
    15: [(15, 1), (15, 1), (16, 1), (16, 1), (17, 1), (17, 2), (17, 2), (18, 2), (18, 2), (2, 2)],
    16: [(15, 1), (15, 1), (16, 1), (16, 1), (17, 1), (17, 2), (17, 2), (18, 2), (18, 2), (2, 2)],
    17: [(15, 1), (15, 1), (16, 1), (16, 1), (17, 1), (17, 2), (17, 2), (18, 2), (18, 2), (2, 2)],
    18: [(15, 1), (15, 1), (16, 1), (16, 1), (17, 1), (17, 2), (17, 2), (18, 2), (18, 2), (2, 2)],
    19: [(10, 1), (11, 1), (12, 1), (12, 1), (12, 1), (12, 1), (11, 1), (10, 1), (2, 2)],
    20: [(2, 1), (13, 1), (13, 1), (13, 1), (13, 1), (13, 1), (2, 1), (2, 2), (2, 2), (0, 2)],
    21: [(10, 1), (11, 1), (11, 1), (12, 1), (12, 1), (12, 1), (12, 1), (11, 1), (10, 1), (2, 2)],
    27: [(0, 4), (19, 4)], 28: [(19, 4), (20, 4)], 29: [(14, 5), (0, 5)],
    30: [(21, 6), (22, 6)], 31: [(21, 6), (0, 6)],
}
BODY_ANIM_COUNT = 32


# ---------------------------------------------------------------------------------------------
# binary writers

def argb(c):
    return 0 if c < 0 else 0xFF000000 | c     # -1: transparent


def sprite(modules, frames, anims, palettes):
    """modules: [(w, h, kind, colour, mask)]; frames: [[(module, ox, oy, flags), ...]];
    anims: [[(frame, time, ox, oy, flags), ...]]; palettes: [[0xRRGGBB, ...]]."""
    b = bytearray(struct.pack('<H', len(modules)))
    for w, h, kind, colour, mask in modules:
        b += struct.pack('<HHBB', w, h, kind, colour) + mask
    fmods = [fm for fr in frames for fm in fr]
    b += struct.pack('<H', len(fmods))
    for m, ox, oy, fl in fmods:
        b += struct.pack('<BhhB', m & 0xFF, ox, oy, fl | (0x40 if m >= 256 else 0))
    b += struct.pack('<H', len(frames))
    start = 0
    for fr in frames:
        b += struct.pack('<BH', len(fr), start)
        start += len(fr)
    afs = [af for an in anims for af in an]
    b += struct.pack('<H', len(afs))
    for f, t, ox, oy, fl in afs:
        b += struct.pack('<BBbbB', f, t, ox, oy, fl)
    b += struct.pack('<H', len(anims))
    start = 0
    for an in anims:
        b += struct.pack('<BH', len(an), start)
        start += len(an)
    n = max(len(p) for p in palettes)
    b += struct.pack('<BB', len(palettes), n)
    for p in palettes:
        for c in p + [p[-1]] * (n - len(p)):
            b += struct.pack('<I', argb(c))
    return bytes(b)


def pack(entries):
    for i, e in enumerate(entries):
        if not e:
            raise SystemExit('internal error: empty pack entry %d' % i)
    offs = [0]
    for e in entries:
        offs.append(offs[-1] + len(e))
    return struct.pack('<H', len(offs)) + struct.pack('<%dI' % len(offs), *offs) + b''.join(entries)


# ---------------------------------------------------------------------------------------------
# sprite kinds

def rect_sprite(frames, palettes, anims=()):
    """frames: one (w, h, ox, oy, colour) or a list of them per frame. The first part of frame i is
    module i; further parts get modules after the last frame."""
    frames = [f if isinstance(f, list) else [f] for f in frames]
    modules = [(f[0][0], f[0][1], 0, f[0][4], b'') for f in frames]
    out = []
    for f in frames:
        parts = [(len(out), f[0][2], f[0][3], 0)]
        for w, h, ox, oy, c in f[1:]:
            parts.append((len(modules), ox, oy, 0))
            modules.append((w, h, 0, c, b''))
        out.append(parts)
    anims = [[(a[0], a[1], a[2] if len(a) > 2 else 0, a[3] if len(a) > 3 else 0, 0) for a in an]
             for an in anims]
    return sprite(modules, out, anims, palettes)


def glyph_rows(ch):
    if ch == ' ':
        return [''] * FONT_H, SPACE_W
    rows = FONT[ch].split('/')
    rows = [r for r in rows] + [''] * (FONT_H - len(rows))
    w = max(len(r) for r in rows)
    rows = [r.ljust(w, '.') for r in rows]
    cols = [x for x in range(w) if any(r[x] == '#' for r in rows)]
    rows = [r[cols[0]:cols[-1] + 1] for r in rows]
    return rows, cols[-1] - cols[0] + 1


def mask_module(rows, w, h, scale, colour):
    bits = []
    for y in range(h * scale):
        r = rows[y // scale]
        for x in range(w * scale):
            bits.append(1 if x // scale < len(r) and r[x // scale] == '#' else 0)
    data = bytearray((len(bits) + 7) // 8)
    for i, bit in enumerate(bits):
        if bit:
            data[i >> 3] |= 0x80 >> (i & 7)
    return (w * scale, h * scale, 1, colour, bytes(data))


FONT_CHARS = [chr(c) for c in range(32, 127)]


def font_sprite(scale, palettes):
    """Glyph frame i = module i = character 32 + i (kind 1 masks, colour 0). Where the palettes have a
    second colour, each glyph first gets a shadow one pixel down and right in that colour (a copy of its
    mask, modules after the glyphs), so that light text reads on light boxes too."""
    modules = []
    for ch in FONT_CHARS:
        rows, w = glyph_rows(ch)
        modules.append(mask_module(rows, w, FONT_H, scale, 0))
    n = len(modules)
    if len(palettes[0]) > 1:
        modules += [(w, h, kind, 1, mask) for w, h, kind, colour, mask in modules]
        frames = [[(n + i, 1, 1, 0), (i, 0, 0, 0)] for i in range(n)]
    else:
        frames = [[(i, 0, 0, 0)] for i in range(n)]
    return sprite(modules, frames, [], palettes)


def glyph_char(ch):
    """The font character drawn for ch (accented Latin-1 letters use the plain letter), or None."""
    if ch in ' \xa0':
        return ' '
    if ch in FONT:
        return ch
    base = unicodedata.normalize('NFD', ch)[0]
    return base if base in FONT else None


def char_map():
    """256 bytes: character code -> glyph frame, 0xFF for none."""
    m = bytearray([0xFF] * 256)
    for c in range(32, 256):
        g = glyph_char(chr(c))
        if g:
            m[c] = FONT_CHARS.index(g)
    return bytes(m)


def text_width(s):
    """Width of one line as Sprite measures it: glyph widths + 1 px between glyphs."""
    ws = [glyph_rows(glyph_char(ch))[1] for ch in s if glyph_char(ch)]
    return sum(ws) + len(ws) - 1 if ws else 0


def number_sprite(count, palettes):
    """Frame i = the number i drawn with the font at 2x (score digits)."""
    modules = []
    for n in range(count):
        rows = [''] * FONT_H
        for k, ch in enumerate(str(n)):
            g, w = glyph_rows(ch)
            rows = [(a + ('.' if k else '') + b.ljust(w, '.')) for a, b in zip(rows, g)]
        w = max(len(r) for r in rows)
        modules.append(mask_module(rows, w, 7, 2, 0))
    return sprite(modules, [[(i, 0, 0, 0)] for i in range(count)], [], palettes)


def body_sprite():
    """Players (/m 2): frame i = module i = one body rectangle (modules 0..32 only)."""
    frames = []
    for name in BODY_FRAMES:
        w, h, ox, oy, hx, hy = POSES[name]
        frames.append((w, h, ox, oy, 0))
    anims = [BODY_ANIMS.get(i, [(0, 4), (1, 4)]) for i in range(BODY_ANIM_COUNT)]
    return rect_sprite(frames, [[c] for c in BODY_COLOURS], anims)


def head_sprite(k):
    """rankSprites (/d5 6..9): frame i = the head for body frame i; its first fmodule's oy is
    the top of the head (Unit keeps it as drawBottom for the bubble and the player arrow)."""
    size = [(10, 10), (10, 11), (12, 10), (10, 10)][k]
    frames = []
    for name in BODY_FRAMES:
        w, h, ox, oy, hx, hy = POSES[name]
        frames.append((size[0], size[1], hx - (size[0] - 10) // 2, hy - (size[1] - 10), 0))
    return rect_sprite(frames, [[c] for c in HEAD_COLOURS])


def outfit_sprite(k):
    """opponentSprites (/d5 0..5): modules 0..190 (drawn over body modules 33..152 and 254..324,
    which the placeholder body does not use)."""
    frames = [(4 + k % 2, 4, 0, 0, 0)] * 191
    return rect_sprite(frames, [[c] for c in OUTFIT_COLOURS])


# ---------------------------------------------------------------------------------------------
# the other sprites, one table each: (w, h, ox, oy, colour index)

def R(w, h, ox, oy, c=0):
    return (w, h, ox, oy, c)


def small(n, c=0):
    return [R(4, 4, -2, -2, c)] * n


def splash_sprite():    # /d1 0: splash, frame 0 at (120, 160)
    return rect_sprite([[R(200, 100, -100, -50, 0), R(180, 12, -90, -6, 1)]], [[0xF08020, 0xFFF0A0]])


def bar_sprite():       # /d1 9: 0/1 +- buttons, 2/4 bar caps, 3 fill column, 5 bar background tile
    return rect_sprite([R(6, 10, 0, 0, 0), R(6, 10, 0, 0, 1), R(12, 8, 0, -4, 2), R(1, 8, 0, -4, 3),
                        R(12, 8, 0, -4, 4), R(12, 8, 0, -4, 4)],
                       [[0xFF8000, 0x909090, 0xFFD000, 0x40E040, 0x404060]])


def unused_entry():     # /d1 10: not read by the code
    return rect_sprite([R(1, 1, 0, 0)], [[0]])


def title_background():  # /d1 11: title (palette 0) / menu (palette 1) background, 240x320
    return rect_sprite([[R(240, 320, 0, 0, 0), R(240, 6, 0, 118, 1), R(240, 2, 0, 130, 1)]],
                       [[0x101848, 0xF08020], [0x4C9BD0, 0x7AB8E0]])


def cursor_sprite():    # /d1 13: 0..3 cursor, 4 lock, 5 map lock, 6/7/14 marks, 8 10 11 12 arrows, 9 pointer
    cur = [R(7, 7, -10 + k, -3, 0) for k in range(4)]
    return rect_sprite(cur + [R(10, 10, 0, 0, 2), R(10, 12, -5, -6, 2), R(12, 12, -6, -6, 3),
                              R(12, 12, 0, 0, 3), R(7, 11, -3, -5, 1), R(16, 16, -8, -8, 4),
                              R(7, 11, -5, -5, 1), R(7, 11, -2, -5, 1), R(11, 7, -5, -3, 1),
                              R(4, 4, -2, -2, 1), R(12, 12, 0, 0, 3)],
                       [[0xFF2040, 0x20A0FF, 0x808080, 0xFFC000, 0xFF60C0]])


def world_map_sprite():  # /d1 14: world map: 0 player marker, 1 title plate, 2..4 locations (35x35 max)
    return rect_sprite([R(10, 14, -5, -14, 0), R(148, 22, 0, 0, 1), R(30, 30, -15, -15, 2),
                        R(30, 30, -15, -15, 3), R(30, 30, -15, -15, 4)],
                       [[0xFF2020, 0xF0E0B0, 0xF08020, 0x20C060, 0xC040E0],
                        [0x808080, 0xA0A0A0, 0x606060, 0x606060, 0x606060]])


def backdrop_sprite():  # /d1 15: world map background around (120, 133)
    return rect_sprite([[R(240, 220, -120, -110, 0), R(170, 120, -85, -50, 1)]], [[0x2070B0, 0xD8C080]])


def portrait_sprite():  # /d2 2: 0..7 big portraits, 8..15 medium, 16..23 icons (one colour each)
    fr = [R(60, 98, -30, -98, i) for i in range(8)] + [R(50, 80, -25, -80, i) for i in range(8)]
    fr += [R(24, 24, 0, 0, i) for i in range(8)]
    return rect_sprite(fr, [[0xE04040, 0x4060E0, 0x40B040, 0xF09030, 0xB050C0, 0x30B0B0, 0xD0C030, 0x9070E0]])


def preview_body():     # /d2 3: custom player body, palette = skin tone
    return rect_sprite([R(30, 60, -15, -60, 0)], [[c] for c in BODY_COLOURS[:8]])


def preview_head():     # /d2 4: 0..15 heads (palette = colour choice), 16..23 small faces
    return rect_sprite([R(16, 16, -8, -76, 0)] * 16 + [R(24, 24, 0, 0, 0)] * 8,
                       [[c] for c in HEAD_COLOURS[:5]])


def preview_outfit():   # /d2 5: 0..5 outfit styles (palette = extra choice, 8 = locked)
    return rect_sprite([R(30, 20 + 2 * i, -15, -52, 0) for i in range(6)],
                       [[c] for c in OUTFIT_COLOURS[:8]] + [[0x808080]])


def scenery_sprite(theme):  # /d3 2..4: sea strip (frame 13 theme 0, frame 2 themes 1/2), 0..13
    sea = [0x50B0E8, 0x60C8D0, 0x4898D8][theme]
    fr = [R(6, 6, 0, -6, 1)] * 14
    fr[13] = R(560, 30, 0, -170, 0)
    fr[2] = R(560, 30, 0, -170, 0)
    return rect_sprite(fr, [[sea, 0x208040]])


def sky_sprite():       # /d3 5: sky, palette = venueIndex (0..5)
    return rect_sprite([[R(560, 150, 0, -320, 0), R(40, 40, 420, -300, 1)]],
                       [[0x80C8F0, 0xFFF080], [0xF0A060, 0xFFE0A0], [0x60B0E8, 0xFFFFA0],
                        [0x9070C0, 0xF0C080], [0x203060, 0xE0E0F0], [0xA0D8F0, 0xFFF0A0]])


def sand_sprite():      # /d3 6: sand, court lines and net of the 560x320 scene (origin 0,320)
    return rect_sprite([[R(560, 140, 0, -140, 0), R(366, 93, 99, -118, 1), R(332, 2, 116, -118, 2),
                         R(398, 2, 83, -26, 2), R(2, 93, 281, -118, 2), R(3, 110, 281, -208, 3),
                         R(3, 55, 281, -98, 4)]],
                       [[0xE0C070, 0xECD498, 0xFFFFFF, 0xF4F4F4, 0x505050]])


def banner_sprite():    # /d4 0: UI decorations 0..14; modules 25 (7x7 corner), 26, 27 (scroll bar)
    fr = [R(36, 36, -18, -18, 0), R(20, 14, -10, -7, 1), R(24, 24, -12, -24, 2), R(24, 24, -12, -24, 3),
          R(20, 20, -10, -10, 4), R(20, 20, 0, 0, 1), R(8, 10, -4, -5, 4), R(24, 24, 0, -12, 2),
          R(24, 24, 0, -12, 3), R(24, 24, 0, -12, 2), R(24, 24, 0, -12, 3)]
    fr += [R(12, 12, -6, -6, 1 + i) for i in range(4)] + small(10, 1)
    fr += [R(7, 7, 0, 0, 5), R(5, 12, 0, 0, 6), R(1, 4, 0, 0, 7)]
    return rect_sprite(fr, [[0xF0C090, 0xFFD000, 0xFF6020, 0x20C0FF, 0xFF2080, 0xA0A0A0, 0x909090, 0x404040]])


def icon_sprite():      # /d4 1: 0..4 map activities, 5..8 shop items, 10..13 shop categories
    fr = [R(24, 24, -12, -12, i) for i in range(5)] + [R(40, 40, -20, -20, i) for i in range(4)]
    fr += [R(4, 4, 0, 0, 0)] + [R(40, 40, 0, 0, i) for i in range(4)]
    return rect_sprite(fr, [[0xFF8020, 0x20C060, 0x3080FF, 0xE040C0, 0xF0D020]])


def map_background():   # /d4 2: world map background per theme (0..5) at (8, 6)
    return rect_sprite([R(223, 244, 0, 0, i) for i in range(6)],
                       [[0x205070, 0x304878, 0x1A5A5A, 0x503060, 0x283850, 0x305868]])


def card_frame():       # /d4 3: news card paper
    return rect_sprite([R(176, 150, -55, -30, 0)], [[0xF8F0D8]])


def card_sprite():      # /d4 4: 0..5 shop pictures, 1 also the news card header
    return rect_sprite([R(90, 40, -45, -20, i) for i in range(6)],
                       [[0x3080C0, 0xC04030, 0x40A040, 0xA060C0, 0xD09020, 0x408080]])


def net_sprite():       # /m 0: the net, frames 12/13 (+ flips); 0..15
    return rect_sprite([R(6 + 4 * (i % 4), 5, 0, -2, i // 4) for i in range(16)],
                       [[0xFFFFFF, 0xFFE040, 0xFF8020, 0xFF2020]])


def ball_sprite():      # /m 1: 0..4 ball (in 11x11 at 0,0), 5/6 sand puffs, 7/8 hit burst, 9 power
    fr = [R(9, 9, 1, 1, i % 2) for i in range(5)] + [R(14, 4, -7, -4, 2), R(10, 3, -5, -3, 2),
                                                     R(16, 16, -8, -8, 3), R(10, 10, -5, -5, 3),
                                                     R(11, 11, 0, 0, 4)]
    c = -5
    anims = [[(0, 1, c, c), (1, 1, c, c), (2, 1, c, c), (3, 1, c, c)], [(0, 4, c, c)],
             [(0, 2, c, c), (1, 2, c, c)], [(0, 2, c, c), (1, 2, c, c)],
             [(5, 2), (6, 2), (5, 2)], [(6, 2), (5, 2)],
             [(9, 1, c, c), (0, 1, c, c), (9, 1, c, c), (2, 1, c, c)], [(8, 2), (7, 2), (8, 2)]]
    return rect_sprite(fr, [[0xFFF0A0, 0xFFD860, 0xC8A060, 0xFFFF80, 0xFF8040]], anims)


def emote_sprite():     # /m 3: bubbles above a head: anim k = frames 2k, 2k+1; 32..35 block marker
    fr = []
    for i in range(16):
        fr += [R(20, 14, -10, -18, i % 7), R(20, 14, -10, -20, i % 7)]
    fr += [R(20, 6, -10, -3, 7), R(16, 5, -8, -2, 7), R(12, 4, -6, -2, 7), R(8, 3, -4, -1, 7)]
    anims = [[(2 * k, 4), (2 * k + 1, 4)] for k in range(7)]
    return rect_sprite(fr, [[0xFFFFFF, 0xFFE060, 0xFF8080, 0x80C0FF, 0xA0FFA0, 0xFFA0FF, 0xFFC080,
                             0xFF2020]], anims)


def score_panel():      # /m 4: 0 top panel at (120, 0), 2 serve dots, 3 full-power star
    return rect_sprite([[R(240, 20, -120, 0, 0), R(46, 19, -23, 0, 1)], R(4, 4, 0, 0, 0),
                        R(5, 5, -2, -2, 2), R(6, 6, -3, -3, 3)],
                       [[0xF0E0B0, 0x303060, 0xFFE040, 0xFF6000]])


def serve_gauge():      # /m 6: 0..10 gauge box (pulse), 11 aim mark, 12..27 fill levels
    fr = [R(20, 38, 0, 0, i % 2) for i in range(11)] + [R(20, 3, 0, 17, 2)]
    fr += [R(16, 2 + 2 * k, 2, 36 - (2 + 2 * k), 3 + k // 6) for k in range(16)]
    return rect_sprite(fr, [[0x303040, 0x505070, 0xFFFFFF, 0x40E040, 0xF0E020, 0xFF4020]])


def markers():          # /m 7: 0/1 landing marks, 3 player arrow, 4 edge arrow, 5..8 target blink
    fr = [R(14, 4, -7, -2, 0), R(14, 4, -7, -2, 1), R(4, 4, -2, -2, 0), R(8, 8, -4, -8, 2),
          R(10, 10, -5, -10, 2)] + [R(6 + 2 * i, 4 + i, -3 - i, -2, 3) for i in range(4)]
    return rect_sprite(fr, [[0xFF3030, 0x3060FF, 0xFFFF00, 0xFFFFFF],
                            [0xFF9000, 0x00C0FF, 0xFFFF00, 0xFFA0FF]],
                       [[(5, 2), (6, 2), (7, 2), (8, 2)]])


def minimap():          # /m 8: 0 partner, 1 opponents, 2 player, 3 ball, 4 landing point
    return rect_sprite([R(4, 4, -2, -2, i) for i in range(4)] + [R(3, 3, -1, -1, 4)],
                       [[0x60FF60, 0xFF4040, 0xFFFF00, 0xFFFFFF, 0x40E0FF]])


def shadows():          # /m 9: 0 player, 1..48 dives, 58/59 ball (high/low)
    fr = [R(18, 5, -9, -2, 0)] + [R(18 + (i % 12), 5, -9 - (i % 12) // 2, -2, 0) for i in range(48)]
    fr += small(9, 0) + [R(6, 3, -3, -1, 1), R(8, 3, -4, -1, 1)]
    return rect_sprite(fr, [[0x7A6030, 0x5A4828]])


def replay_icons():     # /m 10: 0 REC dot, 1 panel at (240, 19), 2 pause, 3 play
    return rect_sprite([R(8, 8, -4, -4, 0), R(60, 20, -60, -10, 1), R(12, 12, -30, -6, 2),
                        R(12, 12, -30, -6, 3)], [[0xFF2020, 0x303030, 0xFFFFFF, 0x40FF40]])


def dashboard_png():    # /d1 12: 21x7 RGB PNG (orange, white border)
    rows = b''
    for y in range(7):
        row = b''
        for x in range(21):
            edge = x in (0, 20) or y in (0, 6)
            row += bytes((255, 255, 255) if edge else (240, 128, 32))
        rows += b'\0' + row

    def chunk(tag, data):
        return struct.pack('>I', len(data)) + tag + data + struct.pack('>I', zlib.crc32(tag + data))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', 21, 7, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(rows)) + chunk(b'IEND', b''))


# ---------------------------------------------------------------------------------------------
# sounds: (program, tempo bpm, [(note, eighths), ...]); note 0 = rest

SOUNDS = [
    (0, 132, [(60, 1), (64, 1), (67, 1), (72, 1), (67, 1), (64, 1), (62, 1), (65, 1), (69, 1), (74, 1),
              (69, 1), (65, 1), (64, 2), (67, 2), (60, 4)]),          # 0 menu music (loop)
    (56, 160, [(60, 1), (64, 1), (67, 1), (72, 3)]),                  # 1 match won
    (56, 120, [(67, 1), (64, 1), (60, 1), (55, 3)]),                  # 2 match lost
    (24, 140, [(57, 1), (60, 1), (64, 1), (60, 1), (62, 1), (65, 1), (69, 1), (65, 1), (64, 2), (60, 2),
               (57, 4)]),                                             # 3 venue music
    (24, 150, [(62, 1), (66, 1), (69, 1), (66, 1), (64, 1), (67, 1), (71, 1), (67, 1), (69, 2), (66, 2),
               (62, 4)]),                                             # 4 venue music
    (24, 130, [(55, 1), (59, 1), (62, 1), (59, 1), (60, 1), (64, 1), (67, 1), (64, 1), (62, 2), (59, 2),
               (55, 4)]),                                             # 5 venue music
    (115, 240, [(45, 1)]), (115, 240, [(52, 1)]), (115, 240, [(48, 1)]),     # 6 7 8 hits / contact
    (117, 240, [(40, 1)]), (117, 240, [(43, 1)]),                     # 9 10 bounce
    (81, 200, [(72, 1), (79, 1), (84, 1)]),                           # 11 power shot
    (13, 200, [(76, 1), (79, 1)]), (13, 200, [(72, 1), (69, 1)]),     # 12 13 serves
    (13, 240, [(84, 1)]),                                             # 14 menu confirm
]


def varlen(n):
    out = [n & 0x7F]
    n >>= 7
    while n:
        out.insert(0, 0x80 | (n & 0x7F))
        n >>= 7
    return bytes(out)


def midi(program, bpm, notes):
    """Type 0 standard MIDI file, 96 ticks per quarter note (an eighth = 48 ticks)."""
    t = varlen(0) + b'\xff\x51\x03' + struct.pack('>I', 60000000 // bpm)[1:]
    t += varlen(0) + bytes((0xC0, program))
    rest = 0
    for note, eighths in notes:
        if note == 0:
            rest += 48 * eighths
            continue
        t += varlen(rest) + bytes((0x90, note, 100))
        t += varlen(48 * eighths) + bytes((0x80, note, 0))
        rest = 0
    t += varlen(rest) + b'\xff\x2f\x00'
    return b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96) + b'MTrk' + struct.pack('>I', len(t)) + t


# ---------------------------------------------------------------------------------------------
# strings

def string_table(path, table):
    if not os.path.isfile(path):
        raise SystemExit('makepacks: missing string file %s (string table %d)' % (path, table))
    with open(path, encoding='utf-8-sig') as f:
        lines = f.read().split('\n')
    if lines and lines[-1] == '':
        lines.pop()
    lines = [s.rstrip('\r').replace('\\n', '\n') for s in lines]
    if len(lines) < MIN_STRINGS[table]:
        raise SystemExit('makepacks: %s has %d lines, the game reads ids up to %d'
                         % (path, len(lines), MIN_STRINGS[table] - 1))
    data = bytearray()
    ends = []
    for s in lines:
        try:
            data += s.encode('iso-8859-1') + b'\0'
        except UnicodeEncodeError:
            raise SystemExit('makepacks: %s line %d is not ISO-8859-1: %r' % (path, len(ends), s))
        ends.append(len(data))
    if len(data) > 0xFFFF:
        raise SystemExit('makepacks: %s is over 64 KiB' % path)
    if table == 0:
        check_locations(lines)
    return bytes(data), struct.pack('<H%dH' % len(ends), len(ends), *ends)


def check_locations(lines):
    """Location names (table 0, 190..194) are drawn into a 60x20 image: width + 1 <= 60 and
    at most 2 lines of 9 px (190 and 192 are split at their first space, 190 indents by 4 spaces)."""
    for i in range(190, 195):
        s = lines[i]
        if i in (190, 192):
            if ' ' not in s:
                raise SystemExit('makepacks: string 0/%d must contain a space' % i)
            head, tail = s.split(' ', 1)
            s = head + '\n' + ('    ' if i == 190 else '') + tail
        parts = s.split('\n')
        w = max(text_width(p) for p in parts)
        if w + 1 > 60 or len(parts) * (FONT_H + 1) > 20:
            raise SystemExit('makepacks: location name 0/%d %r is %d px wide (max 59) in %d lines'
                             % (i, lines[i], w, len(parts)))


# ---------------------------------------------------------------------------------------------

def main():
    strings = sys.argv[1] if len(sys.argv) > 1 else os.path.join(HERE, 'strings')
    tables = [string_table(os.path.join(strings, '%d.txt' % t), t) for t in range(4)]
    text = font_sprite(1, [[c, TEXT_SHADOWS[i]] for i, c in enumerate(TEXT_PALETTES)])
    packs = {
        'd1': [splash_sprite(), tables[0][0], tables[0][1], tables[3][0], tables[3][1], char_map(), text,
               char_map(), font_sprite(2, [TITLE_PALETTES]), bar_sprite(), unused_entry(), title_background(),
               dashboard_png(), cursor_sprite(), world_map_sprite(), backdrop_sprite()],
        'd2': [char_map(), font_sprite(1, [[c] for c in CARD_PALETTES]), portrait_sprite(), preview_body(),
               preview_head(), preview_outfit()],
        'd3': [tables[1][0], tables[1][1], scenery_sprite(0), scenery_sprite(1), scenery_sprite(2), sky_sprite(),
               sand_sprite()],
        'd4': [banner_sprite(), icon_sprite(), map_background(), card_frame(), card_sprite(), tables[2][0],
               tables[2][1]],
        'd5': [outfit_sprite(k) for k in range(6)] + [head_sprite(k) for k in range(4)],
        'm': [net_sprite(), ball_sprite(), body_sprite(), emote_sprite(), score_panel(),
              number_sprite(11, [[0xFFFFFF]]), serve_gauge(), markers(), minimap(), shadows(), replay_icons()],
        's1': [midi(*s) for s in SOUNDS],
    }
    os.makedirs(OUT, exist_ok=True)
    for name, entries in packs.items():
        data = pack(entries)
        with open(os.path.join(OUT, name), 'wb') as f:
            f.write(data)
        print('%-3s %2d entries %6d bytes' % (name, len(entries), len(data)))


if __name__ == '__main__':
    main()
