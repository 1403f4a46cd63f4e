"""Stand-in server, extras module (not the real server): sound clips, the area picker, the map's
fixed objects, its creatures and pickups, and the players' pets.

Commands, client -> server:
  106 sound request  clip id byte                 -> 106 clip id byte, length ushort, MIDI bytes
  108 area request   region byte, area byte       -> the town arrival (30) in that area
  125 pickup taken   pickup kind short, creature id int -> the region's other players get 124 again
Server -> client, after each town arrival (30) the server sends:
  124 creatures and pickups (ImageBank.read): count ubyte, (id int, x short, y short, group int,
      type byte, side byte, elapsed seconds short, growth percent byte)*,
      count ubyte, (kind short, x short, y short, side byte, frame short)*
  111 map objects: count ubyte, (type byte, x short, y short, width short, creature type byte)*,
      count ubyte, (area name index byte, x short, y short)*  (way signs),
      count ubyte, (tile x byte, tile y byte, icon byte)*      (placed images)
  110 pet: player int, pet animation id byte   (for every player in the region that has a pet;
      the others in the region get it with the arriving player's record, 33)
  109 play sound: title utf, clip id byte      (when the region changes)
  107 area list: count ubyte, fill byte*       (free places, 0 = full; regions in AREAS, when the
      arrival was not itself an area request)
All of it is computed from the region, the account and the small state below.
"""
import struct
import time

from server import handler, Out
from town import arrive, in_region, region_of, ARRIVE_HOOKS, RECORD_HOOKS

AREAS = {1: 6}              # region -> number of areas the picker lists
AREA_PLACES = 4             # players an area holds
PETS = (0, 1, None)         # pet animation by (account id - 1) % 3; None: no pet
CREATURE_TYPES = (50, 51)   # data.txt sprite types
TIME_LIMITS = (30, 60)      # their data.txt time limits (minutes)
pickups = {}                # region -> list of [kind, x, y, side, frame]
placed = {}                 # region -> time its creatures were placed


def midi(clip):
    """A Standard MIDI File (format 0, one track) of a few notes that depend on the clip id."""
    base = 60 + clip % 12
    events = bytearray(b'\x00\xff\x51\x03\x07\xa1\x20')              # tempo 500000 us a beat
    events += bytes((0, 0xc0, clip % 8))                              # instrument
    for step in (0, 4, 7, 12, 7):
        events += bytes((0, 0x90, base + step, 96, 96, 0x80, base + step, 0))
    events += b'\x00\xff\x2f\x00'                                     # end of track
    return (b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96)
            + b'MTrk' + struct.pack('>I', len(events)) + bytes(events))


def pet_of(account):
    return PETS[(account['id'] - 1) % len(PETS)]


def region_pickups(region):
    if not pickups.get(region):
        pickups[region] = [[side * 10 + n, 200 + side * 400 + n * 60, 150 + n * 50, side, 1 + side]
                           for side in (0, 1) for n in range(3)]
    return pickups[region]


def creatures(region):
    out = Out()
    units = []
    for side in (0, 1):
        leader = region * 100 + side * 10 + 1
        for n in range(3 - side):   # side 0: a leader and two more, side 1: a leader and one
            units.append((leader + n, 240 + side * 400 + n * 30, 120 + n * 40 + region * 5, leader,
                          CREATURE_TYPES[side], side, n))
    out.ubyte(len(units))
    since = int(time.time() - placed.setdefault(region, time.time()))
    for unit_id, x, y, group, kind, side, n in units:
        limit = TIME_LIMITS[side] * 60
        elapsed = min(since + n * limit * 2 // 3, 32767)   # side 0's third one has run out
        out.int(unit_id).short(x).short(y).int(group).byte(kind).byte(side)
        out.short(elapsed).byte(min(100, elapsed * 100 // limit))
    items = region_pickups(region)
    out.ubyte(len(items))
    for kind, x, y, side, frame in items:
        out.short(kind).short(x).short(y).byte(side).short(frame)
    return out


def map_objects(region):
    out = Out()
    objects = [(12, 48, 100, 16, 0), (0, 150, 110, 32, 0), (-8, 220, 200, 16, 50),
               (-7, 300, 200, 16, 51), (-6, 380, 120, 32, 0), (-5, 440, 120, 48, 0),
               (-3, 500, 130, 24, 0), (-2, 540, 130, 32, 0), (1 + region % 11, 600, 110, 16, 0)]
    out.ubyte(len(objects))
    for kind, x, y, width, creature in objects:
        out.byte(kind).short(x).short(y).short(width).byte(creature)
    signs = [((region + 6) % 7, 30, 130), ((region + 1) % 7, 930, 130)]
    out.ubyte(len(signs))
    for name, x, y in signs:
        out.byte(name).short(x).short(y)
    images = [(30, 5, 3), (35, 12, 4)]
    out.ubyte(len(images))
    for tile_x, tile_y, icon in images:
        out.byte(tile_x).byte(tile_y).byte(icon)
    return out


def send_pet(to, account):
    pet = pet_of(account)
    if pet is not None:
        to.send(110, Out().int(account['id']).byte(pet))


def arrived(client):
    """Runs after the town arrival (30) went to the client (town's ARRIVE_HOOKS)."""
    region = region_of(client)
    area = getattr(client, 'chosen_area', None)
    changed = getattr(client, 'sound_region', None) != region
    client.sound_region = region
    client.area = area or 0
    client.send(124, creatures(region))
    client.send(111, map_objects(region))
    for c in in_region(region):
        send_pet(client, c.account)
    if changed:
        client.send(109, Out().utf('เสียงเพลง').byte(region))
    if region in AREAS and area is None:
        out = Out().ubyte(AREAS[region])
        for n in range(AREAS[region]):
            taken = len([c for c in in_region(region, client) if getattr(c, 'area', 0) == n])
            out.byte(max(0, AREA_PLACES - taken))
        client.send(107, out)


ARRIVE_HOOKS.append(arrived)
RECORD_HOOKS.append(lambda to, client: send_pet(to, client.account))   # the pet follows the record


@handler(106)
def sound(client, p):
    clip = p.byte()
    data = midi(clip)
    client.send(106, Out().byte(clip).short(len(data)).raw(data))


@handler(108)
def area_request(client, p):
    region, area = p.byte(), p.ubyte()
    client.chosen_area = area
    arrive(client, region, client.x, client.y, area)
    client.chosen_area = None


@handler(125)
def pickup_taken(client, p):
    kind, unit_id = p.short(), p.int()
    region = region_of(client)
    items = pickups.get(region, [])
    for item in items:
        if item[0] == kind:
            items.remove(item)
            for c in in_region(region, client):
                c.send(124, creatures(region))
            return
