// Stand-in for Minecraft's class_2170 (CommandManager): runs commands through a Brigadier dispatcher.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;

public class class_2170 {
    public final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    /** Each command run, as the server log shows it. */
    public final List<String> executed = new ArrayList<>();

    public void method_44252(class_2168 source, String command) {
        String stripped = method_71971(command);
        executed.add(source.player().method_5820() + " issued server command: /" + stripped);
        try {
            dispatcher.execute(stripped, source);
        } catch (CommandSyntaxException exception) {
            source.player().method_7353(class_2561.method_43470(exception.getMessage()), false);
        }
    }

    public static String method_71971(String command) {
        return command.startsWith("/") ? command.substring(1) : command;
    }
}
