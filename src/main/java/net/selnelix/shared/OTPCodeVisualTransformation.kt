package net.selnelix.shared

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import kotlin.math.min

class OTPCodeVisualTransformation(val splitIndex: Int = 3, val splitChar: Char = '\u2009') : VisualTransformation {
    init {
        require(splitIndex > 0)
    }

    override fun filter(text: AnnotatedString): TransformedText {
        val transformedText = buildAnnotatedString {
            append(text.take(splitIndex))
            // The separator appears only once the split point is reached. "123" renders with a
            // trailing thin space, and shorter input is unchanged.
            if (text.length >= splitIndex)
                append(splitChar)
            append(text.subSequence(min(splitIndex, text.length), text.length))
        }

        val offsetMapping = object : OffsetMapping {
            // Original offsets at or past the split shift by one for the inserted separator, and
            // transformed offsets past it shift back. With "123456", original offset 4 maps to 5,
            // and transformed offset 3, just before the separator, stays 3.
            override fun originalToTransformed(offset: Int): Int {
                return if (offset >= splitIndex) {
                    offset + 1
                } else {
                    offset
                }
            }

            override fun transformedToOriginal(offset: Int): Int {
                return if (offset > splitIndex) {
                    offset - 1
                } else {
                    offset
                }
            }
        }

        return TransformedText(transformedText, offsetMapping)
    }
}
