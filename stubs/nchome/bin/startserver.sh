#!/bin/sh
# Stand-in for the NC installation's start script: starts the NC server stand-in named $1 in the
# background, with the class path in NC_CLASSPATH, and keeps its process id in temp/$1.pid.
home=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$home/temp"
nohup java -cp "$NC_CLASSPATH" nc.bs.framework.server.NCServer "$home" "$1" > "$home/temp/$1-console.log" 2>&1 &
echo $! > "$home/temp/$1.pid"
