// Stand-in for Mojang brigadier's com.mojang.brigadier.suggestion.Suggestions: the completions (plain
// strings here) for the word starting at {@code start}.
package com.mojang.brigadier.suggestion;

import java.util.List;

public record Suggestions(int start, List<String> list) {
    public List<String> getList() {
        return list;
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }
}
