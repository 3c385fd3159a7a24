// Stand-in for brigadier's ArgumentType: parses one argument value at the reader's cursor.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    /** Consumes the value's text (stopping at a space or the end) or throws. */
    T parse(StringReader reader) throws CommandSyntaxException;
}
