#!/bin/sh
# Stand-in for the NC installation's deploy tool: lists what it deploys of every module.
home=$(cd "$(dirname "$0")/.." && pwd)
echo "ncDeploy $(date '+%Y-%m-%d %H:%M:%S')"
for m in "$home"/modules/*/; do
  [ -d "$m" ] || continue
  echo "deploy module $(basename "$m"): $(find "$m" -type f | wc -l) files"
done
echo "deploy finished"
