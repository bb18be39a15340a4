#!/bin/sh
# Stand-in for the NC installation's stop script: stops the NC server stand-in named $1.
home=$(cd "$(dirname "$0")/.." && pwd)
[ -f "$home/temp/$1.pid" ] && kill "$(cat "$home/temp/$1.pid")" && rm -f "$home/temp/$1.pid"
exit 0
