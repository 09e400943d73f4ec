/*
 * Maps subtitle MIME types to parser classes and to a cue behavior number. It also supplies no-op
 * stream seeking and event handling, an unseekable seek index, a SharedComponent factory and
 * Signature engine lookup. The companion adds lookups over the Kind and Category enums and checks
 * a package's single signing certificate against KnownCertificates.trusted. supportsFormat,
 * getCueBehavior and createParser accept the same eight MIME types, and the last two throw
 * IllegalArgumentException for a null or unlisted type.
 */
package app.subtitle

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature

import catalog.Kind
import components.Container
import components.InstanceFactory
import decoding.Hooks
import dvb.DvbDecoder
import extractor.InputSource
import extractor.SeekIndex
import extractor.UnseekableIndex
import filter.Category
import media.TrackFormat
import mp4.VttSampleDecoder
import ogg.StreamSeeker
import runtime.SharedComponent
import shared.PgsDecoder
import shared.VttDecoder
import signals.EventListener
import ssa.SsaDecoder
import subrip.SubripDecoder
import support.EngineProvider
import text.CueParser
import text.ParserFactory
import ttml.TtmlDecoder
import tx3g.Tx3gDecoder

import java.io.Serializable
import java.security.NoSuchAlgorithmException
import java.security.Provider
import java.util.Locale

/**
 * Creates subtitle parsers by MIME type and also serves as an unseekable stream seeker,
 * a signature engine source and a package signature checker.
 */
open class SubtitleDecoderFactory: ParserFactory, EngineProvider, EventListener, StreamSeeker, InstanceFactory, Hooks
{
	override fun read(input: InputSource?): Long
	{
		// Returns -1 for any input, including null, without reading from it.
		return -1
	}

	override fun supportsFormat(format: TrackFormat): Boolean
	{
		val mimeType = format.mimeType
		return mimeType == "text/x-ssa" || mimeType == "text/vtt" || mimeType == "application/x-mp4-vtt" || mimeType == "application/x-subrip" || mimeType == "application/x-quicktime-tx3g" || mimeType == "application/pgs" || mimeType == "application/dvbsubs" || mimeType == "application/ttml+xml"
	}

	// Returns 2 for the mp4 VTT, DVB, tx3g and PGS types and 1 for VTT, SSA, SubRip and TTML; this
	// list has to stay in step with supportsFormat and createParser.
	override fun getCueBehavior(format: TrackFormat): Int
	{
		val mimeType = format.mimeType
		if (mimeType != null)
		{
			when (mimeType)
			{
				"application/x-mp4-vtt", "application/dvbsubs", "application/x-quicktime-tx3g", "application/pgs" -> return 2
				"text/vtt", "text/x-ssa", "application/x-subrip", "application/ttml+xml" -> return 1
			}
		}
		throw IllegalArgumentException("Unsupported MIME type: $mimeType")
	}

	override fun createParser(format: TrackFormat): CueParser
	{
		var mimeType = format.mimeType
		// initData is passed only to the tx3g, SSA and DVB decoders; the others are built without
		// it.
		val data = format.initData
		if (mimeType != null)
		{
			when (mimeType)
			{
				"application/x-mp4-vtt" -> return VttSampleDecoder(0)
				"text/vtt" -> return VttDecoder(3)
				"application/x-quicktime-tx3g" -> return Tx3gDecoder(data)
				"text/x-ssa" -> return SsaDecoder(data)
				"application/x-subrip" -> return SubripDecoder()
				"application/pgs" -> return PgsDecoder(1)
				"application/dvbsubs" -> return DvbDecoder(data)
				"application/ttml+xml" -> return TtmlDecoder()
			}
		}
		throw IllegalArgumentException("Unsupported MIME type: $mimeType")
	}

	companion object
	{
		@JvmField
		var instance: SubtitleDecoderFactory? = null;

		@JvmStatic
		fun byId(id: String): Kind
		{
			// Returns the first Kind whose id equals the argument exactly, or Kind.OTHER if none
			// does.
			return Kind.entries.firstOrNull { it.id == id } ?: Kind.OTHER
		}

		/**
		 * Returns the category with the given value, or [Category.ALL].
		 */
		@JvmStatic
		fun getValue(value: String): Category
		{
			val list = Category.entries
			return list.firstOrNull { it.value == value } ?: Category.ALL
		}

		@JvmStatic
		fun findIgnoreCase(value: String): Category?
		{
			// Only the argument is lowercased, using the root locale, and only selectable entries
			// are compared. For example, "NEWS" finds a selectable entry whose value is "news".
			val list = Category.entries
			for (item in list)
			{
				if (item.selectable)
				{
					if (item.value == value.lowercase(Locale.ROOT))
					{
						return item
					}
				}
			}
			return null
		}

		@JvmStatic
		fun matchSignature(app: PackageInfo, vararg keys: CertificateData): CertificateData?
		{
			// Packages with zero signatures, more than one, or a null array get null here, so only
			// single-signer packages can match.
			if (app.signatures?.size != 1)
			{
				return null
			}

			// The bytes of the sole signature are wrapped and compared with each key in order, and
			// the first equal key is returned.
			var certificate = CertificateBytes(app.signatures!![0].toByteArray())
			for (i in keys.indices)
			{
				if (keys[i] == certificate)
				{
					return keys[i]
				}
			}
			
			return null
		}

		/**
		 * Checks the package signature against the known certificates. Play Store and Play services
		 * packages that are not system apps are only checked against the first certificate.
		 */
		@JvmStatic
		fun isTrustedPackage(app: PackageInfo?): Boolean
		{
			if (app == null)
			{
				return false
			}

			var checkAll = true
			if ("com.android.vending" == app.packageName || "com.google.android.gms" == app.packageName)
			{
				// A missing applicationInfo counts as flags 0, so such a package is treated as not
				// a system app; packages other than these two are always checked against every
				// certificate.
				val flags = app.applicationInfo?.flags ?: 0
				checkAll = (flags and (ApplicationInfo.FLAG_SYSTEM or ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0
			}

			if (app.signatures == null)
			{
				return false
			}

			val signatures = if (checkAll) matchSignature(app, *KnownCertificates.trusted) else matchSignature(app, KnownCertificates.trusted[0])
			return signatures != null
		}
	}

	override fun createSeekIndex(): SeekIndex
	{
		// The index is built with a fixed constant and supports no seeking.
		return UnseekableIndex(-9223372036854775807L)
	}
	
	override fun onEvent(code: Int, payload: Serializable?)
	{
	}

	override fun startSeek(position: Long)
	{
	}

	override fun create(container: Container?): Any
	{
		return SharedComponent()
	}

	// Without a provider the default provider lookup is used. An unknown algorithm name throws
	// NoSuchAlgorithmException in either case.
	@Throws(NoSuchAlgorithmException::class)
	override fun getInstance(s: String, provider: Provider?): Any
	{
		if (provider == null)
			return java.security.Signature.getInstance(s)
		else
			return java.security.Signature.getInstance(s, provider)
	}

	@Throws(PackageManager.NameNotFoundException::class)
	fun getSignatures(manager: PackageManager, s: String): Array<Signature>?
	{
		// NameNotFoundException propagates to the caller when no package has that name.
		return manager.getPackageInfo(s, PackageManager.GET_SIGNATURES).signatures
	}
}
