#!/usr/bin/env python3
"""Stand-in game server (not the real one): a plain loopback server that speaks the client's
framing and keeps its small state in memory. Each packet is a command byte, the payload length as
an unsigned short, then the payload, big-endian (Java's DataOutputStream; strings as writeUTF).

Run: python3 stubs/server.py [port]   (default 7777, on 127.0.0.1)
The area modules beside this file (login, town, shop, home, rooms, extras) register their
handlers with @handler(command) and answer from the state kept here.
"""
import importlib, os, socket, struct, sys, threading

HANDLERS = {}
clients = []          # connected Client objects
accounts = {}         # name -> dict(password, id, ... per-player state the modules keep)
lock = threading.RLock()


def handler(command):
    def register(fn):
        HANDLERS[command] = fn
        return fn
    return register


class Out:
    """Builds a payload."""
    def __init__(self):
        self.data = bytearray()

    def byte(self, v):
        self.data += struct.pack('>b', ((int(v) + 128) % 256) - 128); return self

    def ubyte(self, v):
        self.data += struct.pack('>B', int(v) & 255); return self

    def bool(self, v):
        return self.byte(1 if v else 0)

    def short(self, v):
        self.data += struct.pack('>h', ((int(v) + 32768) % 65536) - 32768); return self

    def int(self, v):
        self.data += struct.pack('>i', ((int(v) + 2**31) % 2**32) - 2**31); return self

    def long(self, v):
        self.data += struct.pack('>q', int(v)); return self

    def utf(self, s):
        b = s.encode('utf-8')
        self.data += struct.pack('>H', len(b)) + b; return self

    def raw(self, b):
        self.data += bytes(b); return self


class In:
    """Reads a payload."""
    def __init__(self, data):
        self.data, self.pos = data, 0

    def available(self):
        return len(self.data) - self.pos

    def _take(self, fmt):
        n = struct.calcsize(fmt)
        v = struct.unpack_from(fmt, self.data, self.pos)[0]
        self.pos += n
        return v

    def byte(self): return self._take('>b')
    def ubyte(self): return self._take('>B')
    def bool(self): return self._take('>b') != 0
    def short(self): return self._take('>h')
    def int(self): return self._take('>i')

    def utf(self):
        n = self._take('>H')
        s = self.data[self.pos:self.pos + n].decode('utf-8')
        self.pos += n
        return s


class Client:
    def __init__(self, sock):
        self.sock = sock
        self.account = None   # the logged-in account dict
        self.region = None    # where the player is; the modules set and read it
        self.x = self.y = 0

    def send(self, command, out=None):
        payload = bytes(out.data) if out is not None else b''
        with lock:
            try:
                self.sock.sendall(struct.pack('>bH', command, len(payload)) + payload)
            except OSError:
                pass


def others(client, same_region=True):
    """The other logged-in clients, in the same region when same_region."""
    return [c for c in clients if c is not client and c.account is not None
            and (not same_region or c.region == client.region)]


def serve(conn):
    client = Client(conn)
    with lock:
        clients.append(client)
    try:
        f = conn.makefile('rb')
        while True:
            head = f.read(3)
            if len(head) < 3:
                break
            command, length = struct.unpack('>bH', head)
            payload = f.read(length)
            fn = HANDLERS.get(command)
            print('<-', command, payload.hex(), 'handled' if fn else 'no handler', flush=True)
            if fn:
                with lock:
                    try:
                        fn(client, In(payload))
                    except Exception as e:
                        print('handler', command, 'failed:', e, flush=True)
    finally:
        with lock:
            clients.remove(client)
            for fn in LEAVE_HOOKS:
                fn(client)
        conn.close()


LEAVE_HOOKS = []   # functions(client) run when a client disconnects


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 7777
    sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
    sys.modules['server'] = sys.modules[__name__]
    for name in ('login', 'town', 'social', 'shop', 'home', 'rooms', 'extras'):
        if os.path.exists(os.path.join(os.path.dirname(os.path.abspath(__file__)), name + '.py')):
            importlib.import_module(name)
    s = socket.socket()
    s.setsockopt(socket.SOL_SOCKET, socket.SO_REUSEADDR, 1)
    s.bind(('127.0.0.1', port))
    s.listen(8)
    print('stand-in server on 127.0.0.1:%d' % port, flush=True)
    while True:
        conn, _ = s.accept()
        threading.Thread(target=serve, args=(conn,), daemon=True).start()


if __name__ == '__main__':
    main()
