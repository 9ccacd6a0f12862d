// Stand-in for Minecraft's class_1937 (World): time, weather, one biome and a list of entities.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class class_1937 {
    public long timeOfDay;
    public boolean raining;
    public boolean thundering;
    public class_1959 biome = new class_1959("minecraft:plains");
    public final List<class_1297> entities = new ArrayList<>();

    public long method_8532() {
        return timeOfDay;
    }

    public boolean method_8419() {
        return raining;
    }

    public boolean method_8546() {
        return thundering;
    }

    /**
     * Gives the one biome for every position, ignoring pos.
     */
    public class_6880<class_1959> method_23753(class_2338 pos) {
        return new class_6880<>(biome);
    }

    public List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
        return entities.stream()
                .filter(entity -> entity != except && entity.method_5829().intersects(box) && predicate.test(entity))
                .toList();
    }
}
