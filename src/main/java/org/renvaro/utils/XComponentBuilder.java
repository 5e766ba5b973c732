package org.renvaro.utils;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.ComponentBuilder.FormatRetention;
import net.md_5.bungee.api.chat.TextComponent;

/**
 * Represents a string of text with formatting, which can be manipulated through its
 * {@code append} methods, like the BungeeChat {@link ComponentBuilder}.
 * <p>
 * <blockquote>
 *             <b>
 *             This class is just a duplicate of the BungeeChat ComponentBuilder class that allows
 *             creating TextComponents directly instead of returning them as a BaseComponent array.
 *             The builder can also be copied which allows easier modifications.
 *             </b>
 *         </blockquote>
 */
public final class XComponentBuilder {

    /**
     * parts holds finished components in order. current is the last one, still open, and later
     * appends copy formatting from it. create returns parts followed by current.
     */
    private final List<BaseComponent> parts;
    private BaseComponent current;

    /**
     * Every component is duplicated, so edits to the copy never reach the original.
     */
    public XComponentBuilder(XComponentBuilder original) {
        this.parts = new ArrayList<>();

        this.current = original.current == null ? null : original.current.duplicate();
        for (BaseComponent comp : original.parts) {
            parts.add(comp.duplicate());
        }
    }

    /**
     * Begins building a message.
     *
     * @param text text to begin with
     */
    public XComponentBuilder(String text) {
        this.current = new TextComponent( text );
        this.parts = new ArrayList<>();
    }

    /**
     * Begins building an empty message.
     */
    public XComponentBuilder() {
        this.parts = new ArrayList<>();
    }

    /**
     * Begins building an empty message.
     *
     * @param size initial capacity of the parts list
     */
    public XComponentBuilder(int size) {
        // As with the empty constructor, current stays null until the first append.
        this.parts = new ArrayList<>(size);
    }

    /**
     * Begins building a message.
     *
     * @param component component to begin with, it duplicates it, so it's not used directly
     */
    public XComponentBuilder(BaseComponent component) {
        this.current = component.duplicate();
        this.parts = new ArrayList<>();
    }

    /**
     * Fills only the properties left unset on component, so values it set itself win. Raw getters
     * read only values set on old itself, not values it inherits from parents.
     */
    private static void copyFormatting(BaseComponent component, BaseComponent old, FormatRetention retention) {
        if (retention == FormatRetention.NONE) return;

        if (retention == FormatRetention.EVENTS || retention == FormatRetention.ALL) {
            if (component.getClickEvent() == null)
                component.setClickEvent(old.getClickEvent());
            if (component.getHoverEvent() == null)
                component.setHoverEvent(old.getHoverEvent());
        }

        if (retention == FormatRetention.FORMATTING || retention == FormatRetention.ALL) {
            if (component.getColorRaw() == null) component.setColor(old.getColorRaw());
            if (component.isBoldRaw() == null) component.setBold(old.isBoldRaw());
            if (component.isItalicRaw() == null) component.setItalic(old.isItalicRaw());
            if (component.isUnderlinedRaw() == null) component.setUnderlined(old.isUnderlinedRaw());
            if (component.isStrikethroughRaw() == null) component.setStrikethrough(old.isStrikethroughRaw());
            if (component.isObfuscatedRaw() == null) component.setObfuscated(old.isObfuscatedRaw());
            if (component.getInsertion() == null) component.setInsertion(old.getInsertion());
        }
    }

    /**
     * Appends the component to be formatted with the last component specified.
     * 
     * @param component the component to append
     * @return this ComponentBuilder for chaining
     */
    public XComponentBuilder append(BaseComponent component) {
        return append(component, FormatRetention.ALL);
    }

    /**
     * Appends the component to be formatted with the last component specified.
     * 
     * @param component the component to append
     * @param retention the methods to use to retain formatting from the previous component
     * @return this ComponentBuilder for chaining
     */
    public XComponentBuilder append(BaseComponent component, FormatRetention retention) {
        // With nothing to inherit from, the first component becomes current and no formatting is
        // copied.
        if (current == null) {
            current = component;
            return this;
        }
        parts.add(current);

        BaseComponent old = current;
        current = component.duplicate();
        copyFormatting(current, old, retention);

        return this;
    }

    /**
     * Appends the components to be formatted with the last component specified.
     * 
     * @param components the components to append
     * @return this ComponentBuilder for chaining
     */
    public XComponentBuilder append(BaseComponent[] components) {
        return append(components, FormatRetention.ALL);
    }

    /**
     * Appends the components to be formatted with the last component specified.
     * 
     * @param components the components to append
     * @param retention the methods to use to retain formatting from the previous component
     * @return this ComponentBuilder for chaining
     */
    public XComponentBuilder append(BaseComponent[] components, FormatRetention retention) {
        if (components.length == 0) return this;
        if (current == null) {
            // All components are duplicated. All but the last go to parts and the last becomes
            // current, e.g. with three, the first two are stored and the third stays open. No
            // formatting is copied between them.
            int cLength = components.length;
            for (BaseComponent component : components) {
                current = component.duplicate();
                if (cLength-- != 1) {
                    parts.add(current);
                }
            }

            return this;
        }

        // Every new component inherits from old, the component that was current before this call,
        // not from its neighbour in the array. E.g. current A followed by [B, C] gives parts A and
        // B and current C, with B and C both filled from A.
        BaseComponent old = current;
        for (BaseComponent component : components) {
            parts.add(current);
            current = component.duplicate();
            copyFormatting(current, old, retention);
        }

        return this;
    }

    /**
     * Appends the text to be formatted with the last component specified. Any previous formatting will
     * be applied to this text.
     * 
     * @param text the text to append
     * @return this ComponentBuilder for chaining
     */
    public XComponentBuilder append(String text) {
        return append(text, FormatRetention.ALL);
    }

    /**
     * Parses the specified text as BungeeCord's legacy format
     * @param text the text to parse
     * @param retention the methods to use to retain formatting from the previous component
     * @return this ComponentBuilder for chaining
     * @see FormatRetention
     */
    public XComponentBuilder appendLegacy(String text, FormatRetention retention) {
        // Legacy text can turn into several components, hence the array overload.
        return append(TextComponent.fromLegacyText(text), retention);
    }

    /**
     * Appends the text to be formatted with the last component specified. Any previous formatting will
     * be applied to this text.
     * 
     * @param text the text to append
     * @param retention the methods to use to retain formatting from the previous component
     * @return this ComponentBuilder for chaining
     */
    public XComponentBuilder append(String text, FormatRetention retention) {
        return append(new TextComponent(text), retention);
    }

    /**
     * Creates a component representing all of those before it.
     * 
     * @return the component representing the content before this method call.
     */
    public BaseComponent[] create() {
        if (current == null) return parts.toArray(new BaseComponent[0]);
        final int size = parts.size();
        // The array is one larger than parts, so toArray fills it and sets index size to null,
        // which current then overwrites.
        final BaseComponent[] baseComponents = parts.toArray(new BaseComponent[size + 1]);
        baseComponents[size] = current;
        return baseComponents;
    }

    public TextComponent buildTextComponent() {
        TextComponent textComponent = new TextComponent();

        // This is a new list, so later appends do not change it, but the component objects are
        // shared with this builder.
        List<BaseComponent> extra = new ArrayList<>(parts);
        if (current != null) extra.add(current);
        textComponent.setExtra(extra);

        return textComponent;
    }
}
