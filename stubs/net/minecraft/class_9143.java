// Stand-in for Minecraft's PacketCodec.ValueFirstEncoder (class_9143).
package net.minecraft;

@FunctionalInterface
public interface class_9143<O, T> {
    void encode(T value, O buf);
}
